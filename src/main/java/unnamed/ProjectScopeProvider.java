package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.brivonix.mappingmanager.util.MappingHelper;

/**
 * Project scope of shared objects such as transformations: "All Projects" (the master scope) or
 * the names of the projects, comma-separated.
 */
public class ProjectScopeProvider {
	public static final String MASTER_SCOPE = "All Projects";

	public static String getMasterScope() {
		return MASTER_SCOPE;
	}

	/** The names of all projects, comma-separated. */
	public String getProjectScope() {
		List<String> names = new ArrayList<String>();
		for (Object name : new MappingHelper().loadProjectsListGrid(null).values()) {
			names.add(String.valueOf(name));
		}
		return String.join(",", names);
	}

	/** Names of the projects with the given ids (comma-separated ids), comma-separated. */
	public String getProjectNames(String projectIds) {
		List<String> names = new ArrayList<String>();
		for (String id : projectIds == null ? new String[0] : projectIds.split(",")) {
			if (!id.trim().isEmpty()) {
				names.add(MappingHelper.getProjName(id.trim()));
			}
		}
		// each name followed by "," (ReportHelper, the caller, drops the last character)
		return names.isEmpty() ? "" : String.join(",", names) + ",";
	}
}
