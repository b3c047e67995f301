package unnamed;

import java.util.ArrayList;
import java.util.Map;

/** The systems and projects the report option panels offer, by name. */
public class ProjectManager {

	private static final String SQL = "unnamed.projectmanager.";

	/** Every system (SYSTEM_DEFINITION_DETAILS), by name. */
	public static ArrayList<SystemEntry> getSystems() {
		ArrayList<SystemEntry> systems = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "systems")) {
			systems.add(new SystemEntry(Integer.parseInt(row.get("SYSTEM_ID")), row.get("SYSTEM_NAME")));
		}
		return systems;
	}

	/** Every project, by name. */
	public ArrayList<ProjectSummary> getAllProjects() {
		return projects(RepositorySql.rows(SQL + "projects"));
	}

	/** The projects assigned to the user or to one of the user's roles, by name. */
	public ArrayList<ProjectSummary> getProjectsForUser(String userId) {
		return projects(RepositorySql.rows(SQL + "userprojects", userId, userId));
	}

	private static ArrayList<ProjectSummary> projects(Iterable<Map<String, String>> rows) {
		ArrayList<ProjectSummary> projects = new ArrayList<>();
		for (Map<String, String> row : rows) {
			projects.add(new ProjectSummary(Integer.parseInt(row.get("PROJ_ID")), row.get("PROJ_NAME")));
		}
		return projects;
	}
}
