package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.cs.cmm.common.vo.MigrationObject;
import com.cs.cmm.common.vo.Project;
import com.cs.cmm.common.vo.Release;

/**
 * The release manager's global search: projects, releases and release objects whose name (searchOption "name") or
 * name or description (any other option) contains the text, ignoring case.
 */
public class SearchService2 {

	private static String like(String text) {
		return "%" + (text == null ? "" : text.trim().toUpperCase()) + "%";
	}

	private static boolean nameOnly(String option) {
		return "name".equalsIgnoreCase(option);
	}

	public static List<Project> searchProjects(String text, String option) {
		List<Project> found = new ArrayList<Project>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.searchservice2.projects", like(text), nameOnly(option) ? null : like(text))) {
			found.add(ProjectService.getProject(Integer.parseInt(row.get("PROJECTID"))));
		}
		return found;
	}

	public static List<Release> searchReleases(String text, String option) {
		List<Release> found = new ArrayList<Release>();
		ReleaseService releases = new ReleaseService();
		for (Map<String, String> row : RepositorySql.rows("unnamed.searchservice2.releases", like(text), nameOnly(option) ? null : like(text))) {
			found.add(releases.getRelease(Integer.parseInt(row.get("RELEASEID"))));
		}
		return found;
	}

	public static List<MigrationObject> searchReleaseObjects(String text, String option) {
		List<MigrationObject> found = new ArrayList<MigrationObject>();
		MigrationObjectHelper objects = new MigrationObjectHelper();
		for (Map<String, String> row : RepositorySql.rows("unnamed.searchservice2.objects", like(text), nameOnly(option) ? null : like(text))) {
			found.add(objects.getMigrationObject(Integer.parseInt(row.get("MIGRATIONOBJECTID"))));
		}
		return found;
	}

	// ---- ExcelGeneratorAction.generateExcelBasedOnRelease ----

	/**
	 * The summary of a project's releases for the Excel export: the project, then each release
	 * (only releaseId's when it is > 0) followed by its objects. mode names the summary (unused here).
	 */
	public static List<Object> getReleaseSummaryList(int projectId, int releaseId, String mode) {
		List<Object> summary = new ArrayList<Object>();
		Project project = ProjectService.getProject(projectId);
		if (project != null) {
			summary.add(project);
		}
		MigrationObjectHelper objects = new MigrationObjectHelper();
		for (Release release : new ReleaseService().listReleases(projectId, null, null)) {
			if (releaseId <= 0 || release.getReleaseId() == releaseId) {
				summary.add(release);
				summary.addAll(objects.listMigrationObjects(release.getReleaseId(), null));
			}
		}
		return summary;
	}
}
